/*
 * Builds a Springfox Swagger 2 Docket for subclasses. Each docket covers only the paths accepted
 * by the given predicate and declares JSON output. It registers an API key read from the
 * Authorization header, and a security context applies that key to every path in the group.
 */
package com.velsabex.common.restful

import com.google.common.base.Predicate

import org.springframework.http.ResponseEntity
import org.springframework.web.context.request.async.DeferredResult

import springfox.documentation.builders.PathSelectors
import springfox.documentation.service.ApiInfo
import springfox.documentation.service.ApiKey
import springfox.documentation.service.AuthorizationScope
import springfox.documentation.service.Contact
import springfox.documentation.service.SecurityReference
import springfox.documentation.spi.DocumentationType
import springfox.documentation.spi.service.contexts.SecurityContext
import springfox.documentation.spring.web.plugins.Docket

abstract class AbstractSwaggerConfig {

  /**
   * The title serves both as the docket's group name and as the displayed API title.
   */
  protected fun docket(
    title: String,
    version: String,
    desc: String,
    paths: Predicate<String>
  ): Docket {

    val contact = Contact(
        "Example Team",
        "https://team.example",
        "contact@team.example"
    )

    val apiInfo = ApiInfo(
        title,
        desc,
        version,
        "NO terms of service",
        contact,
        "The Apache License, Version 2.0",
        "http://www.apache.org/licenses/LICENSE-2.0.html",
        emptyList()
    )

    @Suppress("UsePropertyAccessSyntax")
    return Docket(DocumentationType.SWAGGER_2)
        .groupName(title)
        .genericModelSubstitutes(DeferredResult::class.java)
        .genericModelSubstitutes(ResponseEntity::class.java)
        .produces(object : HashSet<String>() {
          init {
            add("application/json")
          }
        })
        .useDefaultResponseMessages(false)
        .forCodeGeneration(true)
        .pathMapping("/")
        .select()
        .paths(paths)
        .build()
        .securitySchemes(listOf(securityScheme()))
        .securityContexts(listOf(securityContext()))
        .apiInfo(apiInfo)
  }

  private fun securityScheme(): ApiKey {
    // The name "Authorization" must equal the reference name in defaultAuth, which ties this
    // scheme to the security context.
    return ApiKey("Authorization", "Authorization", "header")
  }

  private fun securityContext(): SecurityContext {
    return SecurityContext.builder()
      .securityReferences(listOf(defaultAuth()))
      .forPaths(PathSelectors.regex("^.*$"))
      .build()
  }

  private fun defaultAuth(): SecurityReference {
    val authorizationScope = AuthorizationScope("global", "accessEverything")
    return SecurityReference(
        "Authorization",
        arrayOf(authorizationScope)
    )
  }
}
