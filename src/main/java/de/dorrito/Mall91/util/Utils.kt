/*
 * Three member-less utility classes, each created by a matching provider.
 */
package de.dorrito.Mall91.util

class CalendarUtil
class DataUtil
class ThemeSettingsUtil
