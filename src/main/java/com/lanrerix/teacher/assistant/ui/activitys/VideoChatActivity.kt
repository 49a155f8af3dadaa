package com.lanrerix.teacher.assistant.ui.activitys

// placeholder until the classroom issue lands
class VideoChatActivity : androidx.appcompat.app.AppCompatActivity()
