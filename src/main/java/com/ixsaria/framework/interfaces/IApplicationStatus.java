package com.ixsaria.framework.interfaces;

/**
 * State the application exposes to screens. Java, so that Kotlin may both call
 * isMainActivityVisible() and read it as a property.
 */
public interface IApplicationStatus {
    boolean isMainActivityVisible();
}
