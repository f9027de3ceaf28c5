/*
 * Base class that gives subclasses a protected Faker built with a zh-CN Locale.
 */
package com.velsabex.common.test

import com.github.javafaker.Faker
import java.util.Locale

abstract class BaseFaker {
    protected val faker = Faker(Locale("zh-CN"))
}
