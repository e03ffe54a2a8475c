/*
 * Declares a HomePageFragment class that has no members and no superclass, so it holds no state or
 * behavior.
 */
package com.almetec.fragment;

public class HomePageFragment {
}
