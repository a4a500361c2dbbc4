/*
 * Checked exception type with no fields or added behaviour.
 */
package com.pritelor.common.http.exception;

public class UnauthorizedException extends Exception {
}
