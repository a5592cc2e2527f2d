// Stand-in for the MaCore registration annotations (com.linked.annotion, not published): marks an action
// of a provider for registration.
package com.linked.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Action {
    String providerName();

    String processName();
}
