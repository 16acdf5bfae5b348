package com.obvizo.v2.core.common.utils

/**
 * Permet de signaler si l'activité actuelle déclenche une animation de couverture
 */
interface CoverAnimationActivityInterface {
	/**
	 * Each activity answers for itself. True means it plays a cover animation.
	 */
	fun isCoverAnimation(): Boolean
}
