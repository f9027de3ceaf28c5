package com.velsabex.common.sql.entity

import java.io.Serializable

import org.springframework.data.repository.CrudRepository
import org.springframework.data.repository.NoRepositoryBean

/**
 * 所有 [CrudRepository] 的基类
 *
 * 不应该直接使用[CrudRepository]继承
 */
@NoRepositoryBean
interface BaseCrudRepository<Entity: AbstractEntity<PK>, PK: Serializable> : CrudRepository<Entity, PK>
