/*
 * Checks that a BaseFaker subclass gets a faker whose full names are made only of Chinese
 * characters, with no spaces or Latin letters.
 */
package com.velsabex.common.test

import com.velsabex.common.util.isChinese
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BaseFakerTest {
    class ShopFaker : BaseFaker() {
        fun customer(): String = faker.name().fullName()
    }

    @Test
    fun `a subclass gets Chinese fake data`() {
        val name = ShopFaker().customer()
        assertTrue(name.isNotEmpty() && name.all { it.isChinese() }, name)
    }
}
