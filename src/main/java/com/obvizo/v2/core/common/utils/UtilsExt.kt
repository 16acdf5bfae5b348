package com.obvizo.v2.core.common.utils

/**
 * Extension function de l'objet [Any] retournant le nom court de la classe qui est utilisée pour les logs
 * @return Car la taille maximale pour les nom de tag dans les logs est de 23 caractères
 * Si le nom de la classe dépasse 23 caractères alors on le stop à ce nombre
 */
val Any.TAG: String
	get() {
		val tag = javaClass.simpleName
		// Android log tags are limited to 23 characters, so a 30-character class name keeps only
		// its first 23.
		return if (tag.length <= 23) tag else tag.substring(0, 23)
	}

/**
 * Extension de l'objet [Boolean] permettant de retourner un Boolean sous la forme d'un Int (1 pour true et 0 pour false)
 */
fun Boolean.toInt(): Int = if (this) 1 else 0
