/*
 * Runtime annotation that ConversationMessageAdapter reads by reflection when a row is
 * long-pressed.
 */
package cn.brimetec.chat.kit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A context-menu entry of a message holder: the method, (View itemView, UiMessage message), runs
 * when the entry is picked. Entries are ordered by priority; the holder's contextMenuItemFilter
 * hides an entry by its tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MessageContextMenuItem {
    String tag();

    String title();

    /**
     * When true, the adapter asks for confirmation, quoting the title, before it runs the method.
     */
    boolean confirm() default false;

    /**
     * Lower values are listed first. For example, priorities 2, 0 and 1 appear as 0, 1, 2.
     */
    int priority() default 0;
}
