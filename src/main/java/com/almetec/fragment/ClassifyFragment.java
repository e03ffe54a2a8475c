/*
 * Empty class with no fields, methods or superclass beyond Object.
 */
package com.almetec.fragment;

public class ClassifyFragment {
}
