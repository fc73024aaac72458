/*
 * Concrete result type that HttpRequest fills in; adds nothing to BaseResponse.
 */
package com.brasarel.http.request;

public final class Response extends BaseResponse {
}
