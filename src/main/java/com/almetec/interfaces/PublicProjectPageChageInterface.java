/*
 * Lets a caller ask the implementer to show the page whose index is passed in.
 */
package com.almetec.interfaces;

public interface PublicProjectPageChageInterface {
    public void jumpToPage(int page);
}
