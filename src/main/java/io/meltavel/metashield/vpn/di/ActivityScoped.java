/*
 * A scope annotation for bindings that live as long as one activity subcomponent, retained at
 * runtime.
 */
package io.meltavel.metashield.vpn.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScoped {
}
