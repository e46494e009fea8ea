/*
 * Fieldless event: only its type carries meaning to whatever receives it.
 */
package com.obtevia.lawyer.im.model;

public class RefreshListEvent {
}
