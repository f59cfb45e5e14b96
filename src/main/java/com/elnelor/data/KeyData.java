package com.elnelor.data;

/**
 * 全局性数据存取队列; 调用者只用到这个类型
 */
public class KeyData
{
}
