/*
 * A NewInstanceFactory that builds view models through their no-argument constructors.
 */
package de.dorrito.Mall91.viewmodel

import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.NewInstanceFactory()
