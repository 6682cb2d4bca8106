/*
 * Change kinds matched by name, ignoring case, against a message type.
 */
package com.valnorel.c3.framework.utils.canal;

public enum CanalMessageEnum {

	INSERT,

	UPDATE,

	DELETE
}
