/*
 * Declares two member-less use-case classes, each built by a provider in providers.usecase.
 */
package de.dorrito.Mall91.usecases

class GetBaseApi
class GetContentPages
