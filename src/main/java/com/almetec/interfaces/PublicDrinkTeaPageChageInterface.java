/*
 * Lets a caller ask the implementer to jump to the given page position.
 */
package com.almetec.interfaces;

public interface PublicDrinkTeaPageChageInterface {

    public void jumpToPage(int positon);

}
