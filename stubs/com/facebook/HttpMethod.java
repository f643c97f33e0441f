/* Stand-in for the Facebook SDK's HttpMethod (not on the registries). */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
