package com.obvizo.v2.core.common.utils

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType
import org.apache.commons.lang3.time.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * Classe contenant toutes les méthodes utilitaires des événements
 */
object EventUtils {

	private const val MILLIS_PER_DAY = ( 24 * 60 * 60 * 1000 ).toLong()

	/**
	 * Méthode renvoyant les évènements groupés par date
	 * @param[bulletDisplayType] détermine le groupement des événements
	 * @param[repeatEvents] indique si on doit répéter les événements longs
	 */
	fun getEventsByGroup(eventsList: List<GBEvent>, bulletDisplayType: BulletDisplayType, repeatEvents: Boolean): MutableMap<Date, List<GBEvent>>{
		// LinkedHashMap keeps the groups in insertion order, so the display follows the order in
		// which groups are closed.
		val map: MutableMap<Date, List<GBEvent>> = LinkedHashMap()
		val localEvents: MutableList<GBEvent> = mutableListOf()
		var repeatedEvents: List<GBEvent> = mutableListOf()
		var dateRefer: GBEvent
		var dateEvent: Date
		var matched: Boolean
		val currentDate = Date()

		// HOUR keeps the caller's order. Other types sort by sortDateObject, because grouping only
		// compares each event with the previous one.
		val sortedEventsList = if (bulletDisplayType == BulletDisplayType.HOUR) eventsList else eventsList.sortedBy { it.sortDateObject }

		for (element in sortedEventsList){

			if (localEvents.isEmpty()) {
				localEvents.add(element)
			}
			else {
				dateRefer = localEvents[localEvents.size-1]

				val tmpDate = element.getDateObject(element.sortDate)
				// By default an event joins the current group if it is past, falls today, or has
				// the same whenString (case ignored) as the last event.
				matched = (tmpDate.before(currentDate) || DateUtils.isSameDay(tmpDate, currentDate) || dateRefer.whenString.equals(element.whenString, true))

				if (bulletDisplayType == BulletDisplayType.START_DATE){
					// START_DATE replaces the default rule. Only events on the same calendar day
					// as the last event are grouped.
					matched = DateUtils.isSameDay(element.dateObject, dateRefer.dateObject)
				}

				if (bulletDisplayType == BulletDisplayType.HOUR && matched){
					// HOUR narrows the default rule to events sharing the exact same sort
					// timestamp.
					matched = (tmpDate.time == dateRefer.sortDateObject.time)
				}

				if (!matched) {
					if (repeatEvents) {
						// Long events carried over from earlier days are put at the head of the
						// group before it is stored.
						localEvents.addAll(0, repeatedEvents)
						map[dateRefer.sortDateObject] = ArrayList(localEvents)
						val repeatDate = dateRefer.sortDateObject
						repeatedEvents = getEventsToRepeat(localEvents, repeatDate!!)
						repeatDate.time = repeatDate.time + MILLIS_PER_DAY
						dateEvent = element.getDateObject(element.sortDate)
						// Fills each day between the closed group and the next event's day,
						// stopping early once no long event is still running.
						while (repeatedEvents.isNotEmpty() && !DateUtils.isSameDay(dateEvent, repeatDate)){
							// The key is a copy because repeatDate keeps moving forward inside the
							// loop.
							map[Date(repeatDate.time)] = repeatedEvents
							repeatDate.time = repeatDate.time + MILLIS_PER_DAY
							repeatedEvents = getEventsToRepeat(repeatedEvents, repeatDate)
						}
					} else map[dateRefer.sortDateObject] = ArrayList(localEvents)
					localEvents.clear()
				}
				localEvents.add(element)
			}
		}
		// The last group still receives the long events carried over from the final gap.
		if (localEvents.isNotEmpty() && repeatEvents && repeatedEvents.isNotEmpty()) {
			localEvents.addAll(0, repeatedEvents)
		}
		if (localEvents.isNotEmpty()) {
			// Each group is keyed by the sortDateObject of its last event.
			map[ localEvents[localEvents.size-1].sortDateObject] = ArrayList(localEvents)
		}
		return map
	}

	/**
	 * Méthode renvoyant les événements longs [events] se déroulant à la date [refDate]
	 */
	private fun getEventsToRepeat(events: List<GBEvent>, refDate: Date): ArrayList<GBEvent> {
		val repeatedList = ArrayList<GBEvent>()
		for (event in events) {
			if (weHaveToRepeatThisEvent(event, refDate)) {
				repeatedList.add(event)
			}
		}
		return repeatedList
	}

	/**
	 * Méthode vérifiant si l'évènement [eventToReport] doit être répété à la date [refDate]
	 */
	private fun weHaveToRepeatThisEvent(eventToReport: GBEvent, refDate: Date): Boolean {
		// All-day events are never repeated on following days.
		if (eventToReport.isAllDay){
			return false
		}
		val dateEnd = eventToReport.getDateObject(eventToReport.endDate)
		// An event is repeated only if it ends on a later day than refDate. An event ending on
		// refDate itself stops there.
		return dateEnd.after(refDate) && !DateUtils.isSameDay(dateEnd, refDate)
	}

	/**
	 * Méthode renvoyant le texte du header condensé d'un [event] en fonction de [BulletDisplayType]
	 */
	fun getHeaderCondensedText(event: GBEvent, bulletDisplay: BulletDisplayType): String {
		val date = event.dateObject
		date?.let {
			when(bulletDisplay) {
				BulletDisplayType.HOUR -> return if (event.isAllDay) Languages.eventsAllDay else CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.dateFormat.format(date)
				BulletDisplayType.NOW_MENTION -> return if (Utils.isEventCurrentOrStartingToday(event)) Languages.now else CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(date)
				BulletDisplayType.CURRENT_DATE -> return if (Utils.isEventCurrentOrStartingToday(event)) CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(Date()) else CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(date)
				else -> return CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3.dateFormat.format(date)
			}
		}
		// An event without a date gets an empty header.
		return ""
	}


	/**
	 * Méthode retirant de l'affichage les événements passés
	 * Ajoute également une heure aux événements allDay
	 */
	@Suppress("UNCHECKED_CAST")
	fun removeOldEvents(eventsList: List<GBItem>): List<GBEvent> {
		val events = eventsList.toMutableList()
		val dateObjToCompare = Date()
		val calendar = Calendar.getInstance()
		calendar.time = dateObjToCompare
		calendar[Calendar.HOUR_OF_DAY] = 0
		calendar[Calendar.MINUTE] = 0
		calendar[Calendar.SECOND] = 0
		calendar[Calendar.MILLISECOND] = 0

		// Walking backwards lets removeAt run without shifting the indices still to visit.
		for(i in (events.size-1) downTo 0) {
			if (events[i] is GBEvent) {
				val event = events[i] as GBEvent
				var previousEventDate = event.date
				if (event.isAllDay) {
					// For all-day events the first "00:" becomes "12:", so 00:00 reads as 12:00.
					// This rewrites event.date on the caller's object.
					previousEventDate = previousEventDate.replaceFirst("00:".toRegex(), "12:")
					event.date = previousEventDate
				}
				val currentEventDate = event.getDateObject(event.date)
				val currentEventEndDate = event.getDateObject(event.endDate)
				// An event is dropped when it starts before today's midnight and either has no end
				// or ends before that midnight. Events that started earlier but end today or later
				// stay.
				val currentEventStartBeforeEventRefButEndAfter = ( currentEventDate.before(calendar.time) && (currentEventEndDate == null || currentEventEndDate.before(calendar.time)))
				if (currentEventStartBeforeEventRefButEndAfter) events.removeAt(i)
			}
		}
		return events as List<GBEvent>
	}

	/**
	 * Méthode vérifiant si l'événement [event] se déroule sur une seule et même journée
	 * Comme un événement sur une seule journée peut avoir une date de fin, il faut aussi vérifier si ça se passe à la même date
	 */
	fun isEventAllDayAndSingleDay(event: GBEvent): Boolean{
		val eventDate = event.dateObject
		val eventEndDate = event.endDateObject
		// False without a start date. A missing end date counts as a single day.
		return (eventDate != null && event.isAllDay && (eventEndDate == null || DateUtils.isSameDay(eventDate, eventEndDate)))
	}

}
