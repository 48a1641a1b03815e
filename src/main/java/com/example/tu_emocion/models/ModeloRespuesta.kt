package com.example.tu_emocion.models

/**
 * The server's reply to a recovery request; only its HTTP status is checked, so no field is read.
 */
class ModeloRespuesta
