/*
 * iocon.c: IO Configuration for the <target>
 * Generated <year> for the <library> library.
 */

<chipHeader>

void IOCON_Init()
{
<body>
}
