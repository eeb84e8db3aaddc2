/*
 * An empty open class for models to extend; it has no state or behaviour.
 */
package com.melrero.app.base

open class BaseModel
