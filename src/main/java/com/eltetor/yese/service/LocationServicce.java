/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltetor.yese.service;

public class LocationServicce {}
