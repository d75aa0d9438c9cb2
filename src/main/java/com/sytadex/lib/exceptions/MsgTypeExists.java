package com.sytadex.lib.exceptions;

/**
 * 同一个what已注册监听器时可抛出的异常
 */
public class MsgTypeExists extends RuntimeException
{
}
