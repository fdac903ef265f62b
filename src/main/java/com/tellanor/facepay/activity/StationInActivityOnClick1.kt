package com.tellanor.facepay.activity
