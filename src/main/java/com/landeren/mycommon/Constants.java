package com.landeren.mycommon;

/**
 * 公共常量接口
 */
public interface Constants {
}
