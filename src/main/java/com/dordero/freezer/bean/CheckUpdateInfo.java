package com.dordero.freezer.bean;

/**
 * Type of CheckUpdateResponse.appInfo; no screen reads it (the update check parses its payload
 * by hand).
 */
public class CheckUpdateInfo {
}
