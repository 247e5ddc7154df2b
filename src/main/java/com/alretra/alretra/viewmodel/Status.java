package com.alretra.alretra.viewmodel;

/**
 * Result的状态：加载中、成功、失败
 */
public enum Status {LOADING, SUCCESS, ERROR}
