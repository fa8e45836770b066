/*
 * Interface that returns a list of name strings for a given instance.
 */
package com.google.firebase.components;

import androidx.annotation.VisibleForTesting;

import java.util.List;

@VisibleForTesting
interface NameProvider<T> {
  List<String> getNames(T instance);
}
