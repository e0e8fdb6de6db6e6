/*
 * Declares an empty public class with no fields or methods.
 */
package io.meltavel.metashield.vpn;

public class DataBindingTriggerClass { }
