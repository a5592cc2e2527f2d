// Stand-in for the MaCore registration annotations (com.linked.annotion, not published): marks a provider
// for registration in a process.
package com.linked.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Provider {
    String processName();
}
