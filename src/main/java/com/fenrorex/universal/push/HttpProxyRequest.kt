/*
 * Memberless class passed as the request to IPush.sendHttpProxy.
 */
package com.fenrorex.universal.push

class HttpProxyRequest
