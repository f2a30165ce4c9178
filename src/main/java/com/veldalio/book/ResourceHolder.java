package com.veldalio.book;

/**
 * Declares an empty final class with no members or behaviour.
 */
public final class ResourceHolder
{
}
