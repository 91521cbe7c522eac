package com.synelia.bangbang;

/**
 * Placeholder for the data binding library's code generation.
 */
public class DataBindingInfo {}
