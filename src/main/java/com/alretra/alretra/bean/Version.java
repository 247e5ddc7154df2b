/*
 * Plain holder for info text, a version string and an integer code.
 */
package com.alretra.alretra.bean;

/**
 * 版本更新
 */
public class Version {
	public  String info;
    public  String version;
    public int code;
}
