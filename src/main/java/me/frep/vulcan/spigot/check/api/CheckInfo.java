/*
 * Marks each check class; it is kept at runtime so fail can read the name and type for its log
 * line.
 */
package me.frep.vulcan.spigot.check.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CheckInfo {
    String name();

    char type();

    String complexType();

    String description();

    boolean experimental() default false;
}
