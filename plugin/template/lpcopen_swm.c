/*
 * swm.c: Switch Matrix configuration for the <target>
 * Generated <year> for the <library> library.
 */

<chipHeader>

void SwitchMatrix_Init()
{
<body>
}
