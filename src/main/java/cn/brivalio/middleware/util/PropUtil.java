/*
 * Exposes the common PropUtil in the middleware package without adding any members.
 */
package cn.brivalio.middleware.util;

public class PropUtil extends cn.brivalio.common.util.PropUtil {
}
