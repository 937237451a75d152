package com.jalnoren.bean

/**
 * 网络结果。
 */
open class BaseNetBean<T>
