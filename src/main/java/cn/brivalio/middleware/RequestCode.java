/*
 * Empty subclass that exposes cn.brivalio.RequestCode under the middleware package.
 */
package cn.brivalio.middleware;

public class RequestCode extends cn.brivalio.RequestCode{
}
