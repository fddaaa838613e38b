/*
 * Outcome codes for plugin calls; each ordinal indexes PluginResult.messages.
 */
package com.valriza.framework;

public enum PluginStatus {
	NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION, MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, ERROR;
}
