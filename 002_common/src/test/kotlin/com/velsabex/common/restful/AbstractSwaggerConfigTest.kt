/*
 * Builds a springfox Docket through AbstractSwaggerConfig.docket and checks its group, API info
 * and security scheme. apiInfo and securitySchemes are read through ReflectionTestUtils.
 */
package com.velsabex.common.restful

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.test.util.ReflectionTestUtils
import springfox.documentation.builders.PathSelectors
import springfox.documentation.service.ApiInfo
import springfox.documentation.service.ApiKey

class AbstractSwaggerConfigTest {
    class ShopDocs : AbstractSwaggerConfig() {
        /**
         * Passes the group name, version and description, plus a selector that limits the docs to
         * paths under /api/.
         */
        fun api() = docket("shop", "1.0", "the shop's API", PathSelectors.regex("/api/.*"))
    }

    @Test
    fun `describes the API with an Authorization header key`() {
        val docket = ShopDocs().api()
        assertEquals("shop", docket.groupName)
        val info = ReflectionTestUtils.getField(docket, "apiInfo") as ApiInfo
        assertEquals(listOf("shop", "1.0", "the shop's API"), listOf(info.title, info.version, info.description))
        val key = (ReflectionTestUtils.getField(docket, "securitySchemes") as List<*>).single() as ApiKey
        // The single security scheme is an API key named Authorization, read from a request
        // header.
        assertEquals(listOf("Authorization", "Authorization", "header"), listOf(key.name, key.keyname, key.passAs))
    }
}
