/*
 * A member-less class, built by HttpTrustManagerProvider for the dependency scope.
 */
package de.dorrito.Mall91.fcm

class HttpsTrustManager
