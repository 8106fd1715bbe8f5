/*
 * Two constants naming task kinds: preorder and payment, in that order.
 */
package com.torvivo.thirdpayment.model;

public enum TASK_ID {
    TASK_ID_PREORDER,
    TASK_ID_PAYMENT
}
