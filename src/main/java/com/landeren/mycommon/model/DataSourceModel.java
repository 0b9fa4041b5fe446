/*
 * Serializable holder for parsed responses. The parse protocols fill status, msg, and either temp
 * (a decoded object) or json (raw payload text). They leave the remaining fields unset.
 */
package com.landeren.mycommon.model;

import java.io.Serializable;
import java.util.List;

public class DataSourceModel<T> implements Serializable {
	/**
	 * 通用的实体类Bean，绝大部分的返回信息应该都能存入到这个Bean中
	 */
	private static final long serialVersionUID = 4475492232292606868L;
	public String code;
	public String msg;
	public int status;  //返回的状态码
	public String name;
	public T temp;
	public List<?> list4;
	public List<T> list;
	public List<T> list1;
	public List<T> list2;
	public List<T> list3;
	public String json;
	public String pageCount;
	public String pageNow;
	public int id;
	public T temp1;
}
