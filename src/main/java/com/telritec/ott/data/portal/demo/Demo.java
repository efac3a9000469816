/*
 * Declares an empty public class with no fields or methods.
 */
package com.telritec.ott.data.portal.demo;

public class Demo {
}
