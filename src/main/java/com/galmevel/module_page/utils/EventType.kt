package com.galmevel.module_page.utils

/** What a PlayerOperationEvent reports of the inline player. */
enum class EventType { Start, Stop, EpgChanged, Seek }
