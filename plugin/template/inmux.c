/*
 * inmux.c: Input Mux configuration for the <target>
 * Generated <year>.
 */

<chipHeader>

void InputMux_Init()
{
<body>
}
