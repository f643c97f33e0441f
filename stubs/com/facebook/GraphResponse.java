/* Stand-in for the Facebook Graph API's GraphResponse (not on the registries). */
package com.facebook;

public class GraphResponse {
}
