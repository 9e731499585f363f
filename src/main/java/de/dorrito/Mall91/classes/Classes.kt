/*
 * Declares member-less classes, each built by its provider in the providers package.
 */
package de.dorrito.Mall91.classes

class AppTheme
class LocaleManager
class PicassoInitializer
