/*
 * Runtime annotation, so a conversation extension's methods can be found by reflection and shown
 * by title in the input panel.
 */
package cn.brimetec.chat.kit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method of a conversation extension, (View containerView, Conversation conversation),
 * that runs when its entry in the input panel is picked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExtContextMenuItem {
    /**
     * The label shown for the entry.
     */
    String title();
}
