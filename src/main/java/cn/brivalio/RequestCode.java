package cn.brivalio;

/**
 * 请求码(中间件的RequestCode继承此类).
 */
public class RequestCode {
}
